#!/usr/bin/env bash
# Builds and starts the stand-ins of stubs/imservers in the background: MXS 9601, MSS 9602,
# contact service 9603, user information service 9604 (log: /tmp/imservers.log). It runs from a
# copy of the jar, so later builds of the module don't touch the running classes.
cd "$(dirname "$0")/../.."
(exec 3<>/dev/tcp/127.0.0.1/9604) 2>/dev/null && exit 0
mvn -B -q install -N >/tmp/imservers-build.log 2>&1
mvn -B -q install -f stubs/imservers/pom.xml >>/tmp/imservers-build.log 2>&1
mvn -B -q -f stubs/imservers/pom.xml dependency:build-classpath -Dmdep.outputFile=/tmp/imservers.cp >>/tmp/imservers-build.log 2>&1
cp stubs/imservers/target/stubs-imservers-1.0-SNAPSHOT.jar /tmp/imservers.jar
(nohup java -cp "/tmp/imservers.jar:$(cat /tmp/imservers.cp)" com.ralvalor.stubs.imservers.ImServers >/tmp/imservers.log 2>&1 &)
for _ in $(seq 1 60); do (exec 3<>/dev/tcp/127.0.0.1/9604) 2>/dev/null && exit 0; sleep 1; done
echo "stubs/imservers did not start, see /tmp/imservers.log" >&2
exit 1
