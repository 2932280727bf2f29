#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class paths and
# makes the app's R classes and resource package with one aapt call (aapt v1, Debian).
set -e
target=$1
gen=$2
mkdir -p "$target/classes" "$target/test-classes" "$gen" "$target/aar/x"
res=()
packages=()
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/x/$name"
    classes="$target/classes"
    case "$aar" in */aar/test/*) classes="$target/test-classes" ;; esac
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    case "$aar" in */aar/test/*) continue ;; esac
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know aapt2's <id name="x"/>.
        grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g'
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$gen" -F "$target/resources.ap_"

# The ad service stand-in's certificate, trusted by the tests' JVM.
if [ ! -f "$target/standin-trust.p12" ]; then
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=appburs.example \
        -ext SAN=dns:appburs.example,dns:adservice.example,ip:127.0.0.1 \
        -keystore "$target/standin-server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -alias standin -keystore "$target/standin-server.p12" -storepass changeit -file "$target/standin.cer"
    keytool -importcert -noprompt -alias standin -file "$target/standin.cer" \
        -keystore "$target/standin-trust.p12" -storetype PKCS12 -storepass changeit
fi
