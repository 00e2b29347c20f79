#!/usr/bin/env bash
# Serves stubs/services on 127.0.0.1:8000, starts LoginActivity under Robolectric against it
# (src/test/java/be/elretia/blogs/LoginExample.java), prints the screen, then stops the server.
cd "$(dirname "$0")/.."
python3 -m http.server 8000 --bind 127.0.0.1 --directory stubs/services >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -ntp -q test -Dtest=LoginExample -Dsurefire.failIfNoSpecifiedTests=false
