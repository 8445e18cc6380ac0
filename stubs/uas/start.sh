#!/usr/bin/env bash
# Starts the unified-auth server stand-in (com.ralvalor.safecenter.uas.server.UasServer in
# stubs/java) in the background on 127.0.0.1:9610 with the app eoa-mobile / eoa-uas-secret
# (UAS_HOST, EOA_UAS_APP_ID and EOA_SECRET of 023_mobile; log: /tmp/uas.log). It runs from a copy
# of the stubs jar, so later builds don't touch the running classes.
cd "$(dirname "$0")/../.."
(exec 3<>/dev/tcp/127.0.0.1/9610) 2>/dev/null && exit 0
mvn -B -q install -N >/tmp/uas-build.log 2>&1
mvn -B -q install -DskipTests -f stubs/java/pom.xml >>/tmp/uas-build.log 2>&1
mvn -B -q -f stubs/java/pom.xml dependency:build-classpath -Dmdep.outputFile=/tmp/uas.cp >>/tmp/uas-build.log 2>&1
cp stubs/java/target/stubs-1.0-SNAPSHOT.jar /tmp/uas.jar
(nohup java -Duas.apps=eoa-mobile=eoa-uas-secret -cp "/tmp/uas.jar:$(cat /tmp/uas.cp)" \
    com.ralvalor.safecenter.uas.server.UasServer 9610 >/tmp/uas.log 2>&1 &)
for _ in $(seq 1 60); do (exec 3<>/dev/tcp/127.0.0.1/9610) 2>/dev/null && exit 0; sleep 1; done
echo "stubs/uas did not start, see /tmp/uas.log" >&2
exit 1
