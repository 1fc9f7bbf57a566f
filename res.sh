#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack the AARs that it copied to $1/aars, their classes onto the
# class path, then make R from the app's resources and theirs with Debian's aapt, and tell Robolectric where they are.
set -euo pipefail
out=$1
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(-S src/main/res)
packages=()
for aar in "$out"/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out/classes"; fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.ixtatix.apple.Kaawa
CONFIG
# The backend stand-in's TLS key and certificate, for the names in stubs/hosts; the tests' JVM trusts it.
[ -f "$out/backend.p12" ] || keytool -genkeypair -alias backend -keyalg RSA -validity 3650 -dname CN=backend.example \
    -ext SAN=dns:backend.example,dns:app-backend.example -keystore "$out/backend.p12" -storepass stand-in
