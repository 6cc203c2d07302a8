#!/bin/sh
# Unpacks the AARs in target/aar (classes into target/classes, res for aapt), then has Debian's aapt
# write R for the app and each AAR's package, and the resource package Robolectric loads.
set -e
cd target
S=""
P=""
for a in aar/*.aar; do
    d=aar/$(basename "$a" .aar)
    python3 -m zipfile -e "$a" "$d"
    [ -f "$d/classes.jar" ] && python3 -m zipfile -e "$d/classes.jar" classes
    if [ -d "$d/res" ]; then
        # aapt 1 rejects <id name="x"/>; the <item type="id"> form means the same.
        find "$d/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
        S="$S -S $d/res"
    fi
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages "${P#:}" -F app.ap_
