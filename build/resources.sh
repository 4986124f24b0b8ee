#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar onto the class path, runs aapt over the app's
# resources and the libraries' resources, and writes the file that tells Robolectric where they are.
set -euo pipefail
top=$(pwd)
t=$top/target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=()
pkgs=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -f "$dir/.done" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# AARs that only the tests use (Robolectric's androidx.test ones) go on the tests' class path
# (surefire's additionalClasspathElements), apart from the test classes it scans.
for aar in "$t"/aar-test/*.aar; do
  name=$(basename "$aar")
  if [ ! -f "$t/aar/$name" ] && [ ! -f "$t/aar-test/$name.done" ]; then
    mkdir -p "$t/aar-test/x" && unzip -qo "$aar" classes.jar -d "$t/aar-test/x" && unzip -qo "$t/aar-test/x/classes.jar" -d "$t/aar-test/classes"
    touch "$t/aar-test/$name.done"
  fi
done
# the TwoWayGridView replacement's own R
res_args+=(-S "$top/stubs/res")
pkgs+=(com.jess.ui)
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" \
  -A "$top/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/resources.ap_"
find "$t/generated-sources/r" -name Manifest.java -delete
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.welmevan.yourmojiapp
PROPS
# The server replacement's certificate, one name for each host the code calls, the trust store
# that trusts it, and the hosts file that points those names at this machine.
if [ ! -f "$t/server.p12" ] || [ "$top/stubs/server/hosts.txt" -nt "$t/server.p12" ]; then
  rm -f "$t/server.p12" "$t/truststore.p12"
  san=$(sed 's/^/dns:/' "$top/stubs/server/hosts.txt" | paste -sd, -)
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -storetype PKCS12 -keystore "$t/server.p12" \
    -storepass changeit -keypass changeit -dname CN=replacement -validity 3650 -ext "SAN=$san" 2>/dev/null
  keytool -exportcert -alias server -keystore "$t/server.p12" -storepass changeit -file "$t/server.cer" 2>/dev/null
  keytool -importcert -noprompt -alias server -file "$t/server.cer" -keystore "$t/truststore.p12" -storetype PKCS12 \
    -storepass changeit 2>/dev/null
fi
sed 's/^/127.0.0.1 /' "$top/stubs/server/hosts.txt" > "$t/hosts"
# The app's native libraries, built for this machine so the tests can load them.
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$t/native"
for src in "$top"/src/main/cpp/*.c; do
  name=$(basename "$src" .c)
  lib=$t/native/lib$(case $name in imagefiltering) echo ImageFiltering;; scissors) echo ScissorsLib;; esac).so
  if [ ! -f "$lib" ] || [ "$src" -nt "$lib" ]; then
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$lib" "$src" -lm
  fi
done
