#!/usr/bin/env bash
# Installs (Debian packages) and starts the hosts the project needs on 127.0.0.1:
# MariaDB (port 3306, user eoa/eoa, the databases under db/), Redis (6379),
# RabbitMQ (5672), ZooKeeper (2181), then the stub servers of stubs/.
# Usage: scripts/services.sh            start everything
#        scripts/services.sh db redis   start only the named hosts
set -e
cd "$(dirname "$0")/.."
WANT=${*:-"db redis rabbitmq zookeeper stubs"}
has() { case " $WANT " in *" $1 "*) return 0;; esac; return 1; }

install() {
  local missing=()
  for p in "$@"; do dpkg -s "$p" >/dev/null 2>&1 || missing+=("$p"); done
  if [ ${#missing[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}" >/dev/null
  fi
}

wait_port() { # port seconds
  for _ in $(seq 1 "$2"); do (exec 3<>/dev/tcp/127.0.0.1/"$1") 2>/dev/null && return 0; sleep 1; done
  echo "port $1 did not open" >&2; return 1
}

# the Thrift IDL of 001_ralvalor/002_ralvalor is compiled at build time
install thrift-compiler
# the Android parts' R and resource APK (aapt over framework-res) and AIDL code too
install aapt android-framework-res aidl

if has db; then
  install mariadb-server mariadb-client
  if ! mysqladmin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mysqld_safe --bind-address=127.0.0.1 --port=3306 >/tmp/mariadb.log 2>&1 &)
    for _ in $(seq 1 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
  fi
  mysql -uroot <<SQL
CREATE USER IF NOT EXISTS 'eoa'@'localhost' IDENTIFIED BY 'eoa';
CREATE USER IF NOT EXISTS 'eoa'@'127.0.0.1' IDENTIFIED BY 'eoa';
GRANT ALL ON *.* TO 'eoa'@'localhost';
GRANT ALL ON *.* TO 'eoa'@'127.0.0.1';
SET GLOBAL log_bin_trust_function_creators = 1;
SQL
  # db/<database>/*.sql are loaded, in name order, into a fresh <database>
  for dir in db/*/; do
    [ -d "$dir" ] || continue
    name=$(basename "$dir")
    mysql -uroot -e "DROP DATABASE IF EXISTS \`$name\`; CREATE DATABASE \`$name\` DEFAULT CHARACTER SET utf8mb4"
    for f in "$dir"*.sql; do [ -f "$f" ] && mysql -uroot "$name" < "$f"; done
  done
fi

if has redis; then
  install redis-server
  redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 || redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --save '' >/dev/null
  wait_port 6379 30
fi

if has rabbitmq; then
  install rabbitmq-server
  if ! rabbitmqctl status >/dev/null 2>&1; then
    (RABBITMQ_NODE_IP_ADDRESS=127.0.0.1 rabbitmq-server >/tmp/rabbitmq.log 2>&1 &)
    wait_port 5672 120
    rabbitmqctl await_startup >/dev/null 2>&1 || true
  fi
fi

if has zookeeper; then
  install zookeeper
  if ! (exec 3<>/dev/tcp/127.0.0.1/2181) 2>/dev/null; then
    mkdir -p /var/lib/zookeeper
    (cd /tmp && /usr/share/zookeeper/bin/zkServer.sh start >/tmp/zookeeper.log 2>&1)
    wait_port 2181 60
  fi
fi

if has stubs; then
  # each stubs/*/start.sh starts one stub server in the background
  for s in stubs/*/start.sh; do [ -f "$s" ] && bash "$s"; done
fi
exit 0
