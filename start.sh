#!/usr/bin/env bash
# Starts the app as Android would, under Robolectric (its host here): the manifest's Application, then the
# launcher activity, against the stand-in of the app's server (stubs/java/localserver) on 127.0.0.1:18080 and
# Debian's mosquitto as the MQTT broker on 127.0.0.1:1883. The launcher (src/test/java/launcher/Launch.java)
# prints the screen that shows with its texts, saves a picture of it under target/launch/ and reads commands:
# click <view-id>, type <view-id> <text>, back, restart, quit.
set -euo pipefail
cd "$(dirname "$0")"
pgrep -x mosquitto > /dev/null || mosquitto -d -p 1883
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" launcher.Launch
