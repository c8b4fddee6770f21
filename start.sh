#!/usr/bin/env bash
# Starts the stubs/ server (port 8080, the one app.jad names) and the program in MicroEmulator's
# window on a 240x320 portrait screen, under Xvfb when there is no display. --headless runs it
# without a window.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
java -cp "$CP" stubserver.StubServer 8080 &
STUB=$!
trap 'kill $STUB' EXIT
ARGS=(--appclassloader system --resizableDevice 240 320 --propertiesjad target/classes/app.jad com.taobao.StartMIDlet)
if [ "${1:-}" = --headless ]; then
  java -Djava.awt.headless=true -cp "$CP" org.microemu.app.Headless "${ARGS[@]}"
elif [ -n "${DISPLAY:-}" ]; then
  java -cp "$CP" org.microemu.app.Main "${ARGS[@]}"
else
  command -v xvfb-run >/dev/null || { apt-get update && apt-get install -y xvfb; }
  xvfb-run -a -s "-screen 0 800x600x24" java -cp "$CP" org.microemu.app.Main "${ARGS[@]}"
fi
