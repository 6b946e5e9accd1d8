#!/usr/bin/env bash
# Starts the handset stand-in with app.jam (builds first).
cd "$(dirname "$0")/.." || exit 1
mvn -B -q compile || exit 1
java -cp target/classes com.nttdocomo.ui.Launcher app.jam
