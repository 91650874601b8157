#!/usr/bin/env bash
# The Android step of the Maven build (run in generate-sources, from the project's root):
# unpacks the AARs' classes into target/classes, links all resources with Debian's aapt into
# target/resources.ap_ and the R classes, writes Robolectric's test_config.properties, and makes
# the view-binding classes from the layouts.
set -euo pipefail
top=$(pwd)
t=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/aar-unpacked" "$t/generated-sources/r" "$t/generated-sources/binding"

# 1. AARs: classes (and any jars they ship) into target/classes; resources rewritten for aapt.
packages=()
res_args=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-unpacked/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    if [ -d "$dir/res" ]; then
      # aapt2-only forms that aapt does not take
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# 2. Resources: the project's own res folders first (one per package that owns layouts).
own=()
for d in src/main/res src/main/res-mylibrary src/main/res-permission2; do
  [ -d "$d" ] && own+=(-S "$d")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra="com.dorrivik.mylibrary:me.bravanex.android.permission2:com.tencent.qcloud.tuikit.tuichat"
for p in "${packages[@]}"; do extra="$extra:$p"; done
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml "${own[@]}" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"

# 3. Robolectric reads the linked resources from here.
mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.dorrivik.yidongda
EOF

# 4. View bindings, one package per res folder; the two given permission2 bindings stay as source.
rm -rf "$t/generated-sources/binding"; mkdir -p "$t/generated-sources/binding"
java tools/BindingGenerator.java "$t/generated-sources/binding" \
  src/main/res=com.dorrivik.yidongda \
  src/main/res-mylibrary=com.dorrivik.mylibrary \
  src/main/res-permission2=me.bravanex.android.permission2:px_dialog_default_permission,px_dialog_default_tips
