#!/usr/bin/env bash
# Builds and starts the stand-ins of stubs/imservers in the background: MXS 9601, MSS 9602,
# contact service 9603, user information service 9604 (log: /tmp/imservers.log).
cd "$(dirname "$0")/../.."
(exec 3<>/dev/tcp/127.0.0.1/9604) 2>/dev/null && exit 0
mvn -B -q install -N >/tmp/imservers-build.log 2>&1
mvn -B -q install -f stubs/imservers/pom.xml >>/tmp/imservers-build.log 2>&1
(nohup mvn -B -q -f stubs/imservers/pom.xml exec:java >/tmp/imservers.log 2>&1 &)
for _ in $(seq 1 90); do (exec 3<>/dev/tcp/127.0.0.1/9604) 2>/dev/null && exit 0; sleep 1; done
echo "stubs/imservers did not start, see /tmp/imservers.log" >&2
exit 1
