#!/usr/bin/env bash
# Stands in for the app's servers: makes the key of stubs/server (target/tls/server.p12), the trust
# store the test JVM reads (target/tls/trust.p12) and a PEM copy for curl (target/tls/stub.pem),
# with one certificate whose SAN lists every host in stubs/server/hosts. Only when missing.
set -e; cd "$(dirname "$0")/../.."; d=target/tls
[ -f $d/server.p12 ] && [ -f $d/trust.p12 ] && [ -f $d/stub.pem ] && exit 0
mkdir -p $d; rm -f $d/server.p12 $d/trust.p12 $d/stub.pem
san=$(grep -v '^#' stubs/server/hosts | tr ' ' '\n' | grep -v '^127\.' | grep . | sort -u | sed 's/^/dns:/' | paste -sd,)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubserver \
  -ext "SAN=$san,ip:127.0.0.1" -keystore $d/server.p12 -storetype PKCS12 -storepass changeit
keytool -exportcert -rfc -alias stub -keystore $d/server.p12 -storepass changeit -file $d/stub.pem
keytool -importcert -noprompt -alias stub -file $d/stub.pem -keystore $d/trust.p12 -storetype PKCS12 -storepass changeit
