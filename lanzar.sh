#!/usr/bin/env bash
# The example start: builds the module and runs the requests of a JSON file through the dispatchers.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
exec java -cp "target/classes:$(cat target/classpath.txt)" local.Lanzador "$@"
