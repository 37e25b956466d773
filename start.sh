#!/usr/bin/env bash
# Starts the app as Android would, under Robolectric (its host here): the manifest's Application, then the
# launcher activity, against the stand-in of the app's server (stubs/java/localserver) on 127.0.0.1:18080 and
# Debian's mosquitto as the MQTT broker on 127.0.0.1:1883. The launcher (src/test/java/launcher/Launch.java)
# prints the screen that shows with its texts, saves a picture of it under target/launch/ and reads commands
# (README "Start"): click <view-id> [n], longclick <view-id> [n], clicktext <text>, tap <x> <y>,
# swipe <x1> <y1> <x2> <y2> [ms] [rest], type <view-id> <text>, back, wait <ms>, pick <file>..., grant,
# open <activity> [key=value...], broadcast <action> [key=value...], home, resume, notification <n>,
# location <latitude> <longitude>, js <method> [argument],
# restart, quit. Temporary files (the app's data and storage) go to target/launch/tmp.
set -euo pipefail
cd "$(dirname "$0")"
pgrep -x mosquitto > /dev/null || mosquitto -d -p 1883
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test
mkdir -p target/launch/tmp
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.io.tmpdir=target/launch/tmp --add-opens java.base/java.io=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" launcher.Launch
