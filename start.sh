#!/usr/bin/env bash
# Starts MarketActivity under Robolectric; each argument is one key=value (see README.md).
cd "$(dirname "$0")" && exec mvn -q -B test -Dtest=StartApp -Dstart.extras="$(IFS=';'; echo "$*")"
