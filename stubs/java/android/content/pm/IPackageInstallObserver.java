/*
 * Stand-in for the box's hidden system interface android.content.pm.IPackageInstallObserver,
 * which the SDK 35 host lacks: only what the app calls.
 */
package android.content.pm;

public interface IPackageInstallObserver {

    void packageInstalled(String packageName, int returnCode);

    abstract class Stub implements IPackageInstallObserver {
    }
}
