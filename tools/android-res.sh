#!/usr/bin/env bash
# Build step of pom.xml (generate-sources): unpacks the AARs that Maven copied into target/aars, puts their classes
# into target/classes (vlayout's remapped from the old support library to AndroidX), and links the app's and the
# AARs' resources with Debian's aapt into R.java and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -d "$dir/res" ]; then
    # Debian's aapt (v1) reads these only after three rewrites
    find "$dir/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
    find "$dir/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#="@id/#="@+id/#g'
  fi
  jars=()
  [ -f "$dir/classes.jar" ] && jars+=("$dir/classes.jar")
  [ -d "$dir/libs" ] && for j in "$dir"/libs/*.jar; do [ -f "$j" ] && jars+=("$j"); done
  for j in "${jars[@]}"; do
    if [[ $name == vlayout-* ]]; then
      cat > $T/aar/vlayout.rules <<'RULES'
rule android.support.annotation.** androidx.annotation.@1
rule android.support.v7.widget.** androidx.recyclerview.widget.@1
rule android.support.v4.view.ViewCompat androidx.core.view.ViewCompat
rule android.support.v4.view.ViewPager androidx.viewpager.widget.ViewPager
rule android.support.v4.view.ViewPager$* androidx.viewpager.widget.ViewPager$@1
rule android.support.v4.view.PagerAdapter androidx.viewpager.widget.PagerAdapter
RULES
      java -cp "$T/tools/*" org.pantsbuild.jarjar.Main process $T/aar/vlayout.rules "$j" "$dir/remapped.jar"
      j="$dir/remapped.jar"
    fi
    unzip -q -o "$j" -d $T/classes -x 'META-INF/*'
  done
  touch "$dir/.done"
done

# R for the app, the lib packages and each AAR's package, with constant ids
res_args=(-S src/main/res)
packages=cn.raldaro.lib:cn.raldaro.lib.adapter:cn.raldaro.lib.view
for dir in $T/aar/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages="$packages:$pkg"
done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res_args[@]}" \
  --auto-add-overlay --extra-packages "$packages" -I $FRAMEWORK -F $T/resources.apk
cp src/main/AndroidManifest.xml $T/AndroidManifest.xml
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_custom_package=cn.raldaro.foodpad
PROPS
