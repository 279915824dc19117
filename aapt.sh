#!/bin/bash
# Called by the build (pom.xml, generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes in target/classes, compiles the app's and their resources with Debian's aapt,
# writes the libraries' R classes and tells Robolectric where the compiled resources are.
set -e
cd "$(dirname "$0")"
t=$PWD/target
res=() packages=()
for aar in "$t"/aars/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$t/classes" > /dev/null
    done
    [ -d "$d/res" ] || continue
    # aapt 1 knows neither the aapt2 forms nor the attributes of API 30 and up.
    rm -rf "$d"/res/*-v3[0-9]*
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
# The committed R classes stay.
rm "$t"/generated-sources/r/{com/example/proplayer,androidx/lifecycle/viewmodel,androidx/savedstate}/R.java
mkdir -p "$t/test-classes/com/android/tools"
printf "android_resource_apk=$t/resources.ap_\nandroid_merged_manifest=$PWD/src/main/AndroidManifest.xml\n" > "$t/test-classes/com/android/tools/test_config.properties"
