#!/bin/sh
# Build step run by Maven at generate-sources: unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path (target/classes), runs Debian's aapt over the app's and the
# AARs' resources to make R and the resource package, and tells Robolectric where they are.
set -e
base="$1"; target="$2"
aars="$target/aars"; gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"
res=""
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$target/classes" && jar xf "$j" && rm -rf META-INF)
  done
  [ -d "$dir/res" ] && res="$res -S $dir/res"
done
packages=$(for m in "$aars"/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n 1; done | sort -u | tr '\n' ':')
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/AndroidManifest.xml" -S "$base/src/main/res" -A "$base/src/main/assets" $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages}me.nereo.multi_image_selector" \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_custom_package=com.cydalin.dfnexpert
android_merged_manifest=$base/AndroidManifest.xml
PROPS
