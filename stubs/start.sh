#!/usr/bin/env bash
# Starts the server stand-in on 127.0.0.1, then the handset stand-in with app.jam, its HTTP
# proxy pointed at the server; stops the server when the handset ends. Arguments (-Dserver.*
# settings) go to the server.
cd "$(dirname "$0")/.." || exit 1
mvn -B -q compile || exit 1
port=${SERVER_PORT:-8642}
java -cp target/classes -Dserver.port="$port" "$@" NavServer &
server=$!
trap 'kill $server' EXIT
until (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
java -cp target/classes -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
  com.nttdocomo.ui.Launcher app.jam
