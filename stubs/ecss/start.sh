#!/usr/bin/env bash
# Builds and starts the ECSS stand-in of stubs/ecss in the background on 127.0.0.1:8097 (log:
# /tmp/ecss.log). It runs from a copy of the jar, so later builds of the module don't touch it.
cd "$(dirname "$0")/../.."
(exec 3<>/dev/tcp/127.0.0.1/8097) 2>/dev/null && exit 0
mvn -B -q install -N >/tmp/ecss-build.log 2>&1
mvn -B -q install -f stubs/ecss/pom.xml >>/tmp/ecss-build.log 2>&1
mvn -B -q -f stubs/ecss/pom.xml dependency:build-classpath -Dmdep.outputFile=/tmp/ecss.cp >>/tmp/ecss-build.log 2>&1
cp stubs/ecss/target/stubs-ecss-1.0-SNAPSHOT.jar /tmp/ecss.jar
(nohup java -cp "/tmp/ecss.jar:$(cat /tmp/ecss.cp)" com.ralvalor.stubs.ecss.EcssServer 8097 >/tmp/ecss.log 2>&1 &)
for _ in $(seq 1 60); do (exec 3<>/dev/tcp/127.0.0.1/8097) 2>/dev/null && exit 0; sleep 1; done
echo "stubs/ecss did not start, see /tmp/ecss.log" >&2
exit 1
