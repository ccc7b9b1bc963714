#!/usr/bin/env bash
# Makes the stub server's self-signed certificate for every host name in the hosts file, and a
# trust store holding it, which the tests use.
set -euo pipefail
dir=$1 password=$2 hosts=$3
[ -f "$dir/trust.p12" ] && exit 0
mkdir -p "$dir"
san=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' "$hosts")
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=shop.example -ext "SAN=$san" \
    -keystore "$dir/server.p12" -storetype PKCS12 -storepass "$password" -keypass "$password"
keytool -exportcert -alias stub -keystore "$dir/server.p12" -storepass "$password" -file "$dir/server.cer"
keytool -importcert -noprompt -alias stub -file "$dir/server.cer" -keystore "$dir/trust.p12" -storetype PKCS12 -storepass "$password"
