#!/usr/bin/env bash
# Builds the program and runs the tests, windows under a virtual X display.
set -euo pipefail
cd "$(dirname "$0")"
export MAVEN_OPTS="${MAVEN_OPTS:-} -Xmx6g -Xss8m"
exec xvfb-run -a -s "-screen 0 1280x800x24" mvn -B test "$@"
