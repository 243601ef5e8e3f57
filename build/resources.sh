#!/usr/bin/env bash
# Unpacks the AARs, compiles the resources with Debian's aapt into target/resources.ap_, makes the
# R classes and tells Robolectric where the manifest and the resource apk are.
# Called by maven-antrun-plugin in generate-sources with the build directory as $1.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$aars/$name"
  [ -f "$aars/$name/classes.jar" ] && unzip -qo "$aars/$name/classes.jar" -x 'META-INF/*' -d "$target/classes"
  for jar in "$aars/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"
  done
  if [ -d "$aars/$name/res" ]; then
    # aapt v1 reads neither <id name=...> nor a format on an android: attr inside a styleable.
    find "$aars/$name/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr[^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
      -e 's/<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")/<attr \1/g' {} +
    res_args+=(-S "$aars/$name/res")
  fi
  if [ -s "$aars/$name/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aars/$name/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -F "$target/resources.ap_" \
  -J "$target/generated-sources/r" \
  --custom-package com.drataro.sdk \
  --extra-packages "$extra"


cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
EOF
