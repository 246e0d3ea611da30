#!/usr/bin/env bash
# Starts the program against the stand-ins: the MQTT broker, the backend stand-in and the stand-in
# receipt printer on this machine, then the cashier window. Under Xvfb: xvfb-run -a ./start.sh
set -euo pipefail
cd "$(dirname "$0")"
BACKEND_PORT="${FS_STUB_PORT:-18080}"
MQTT_PORT="${FS_MQTT_PORT:-1883}"
export MAVEN_OPTS="${MAVEN_OPTS:-} -Xmx6g -Xss8m"
mvn -B -q -DskipTests compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
pids=()
trap 'kill "${pids[@]}" 2>/dev/null || true' EXIT
mosquitto -p "$MQTT_PORT" >/dev/null 2>&1 & pids+=($!)
python3 stubs/backend/server.py --port "$BACKEND_PORT" & pids+=($!)
python3 stubs/printer/fake_printer.py 9100 printer-jobs & pids+=($!)
java -Xss8m -Dskiko.renderApi=SOFTWARE \
  -Dfs.backend.url="http://127.0.0.1:$BACKEND_PORT/" -Dfs.mqtt.url="tcp://127.0.0.1:$MQTT_PORT" \
  -cp "target/classes:$(cat target/classpath.txt)" com.talvilia.facade.MainKt "$@"
