#!/usr/bin/env bash
# Starts the app in its host, Robolectric, and plays Dart's part for each call given:
#   bash start.sh CHANNEL JSON [CHANNEL JSON ...]   (CHANNEL#METHOD for a method-channel call)
# and plays the device, the user and Dart's answers with steps among the calls:
#   @answer CHANNEL REPLY_JSON   @media PATH DURATION_MS   @tap TEXT_OR_ID   @wait MS   @back -   @screen -
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" start.Program "$@"
