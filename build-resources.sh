#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes into target/classes, makes R.java and target/resources.ap_ with Debian's aapt, and makes
# the backend stand-in's certificate (target/stub-server.p12) and the trust store that names it.
# Arguments: framework-res.apk, the key store password.
set -euo pipefail
framework=$1 password=$2
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r
res=() packages=()
for aar in $t/aars/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know aapt2's <id name="x"/> shorthand
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/generated-sources/r -F $t/resources.ap_

if [ ! -f $t/stub-trust.p12 ]; then
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
        -ext SAN=dns:api.example,dns:driver-api.example,dns:taxi-server.example,dns:backend.example,dns:localhost \
        -keystore $t/stub-server.p12 -storetype PKCS12 -storepass "$password" -keypass "$password"
    keytool -exportcert -alias backend -keystore $t/stub-server.p12 -storepass "$password" -file $t/stub.cer
    keytool -importcert -noprompt -alias backend -file $t/stub.cer -keystore $t/stub-trust.p12 \
        -storetype PKCS12 -storepass "$password"
fi
