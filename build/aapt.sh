#!/usr/bin/env bash
# Build step of pom.xml: one aapt run over the app's resources and every AAR's res/ (unpacked from
# android-deps by the build), giving the R classes of the app, of every R package that the code
# imports and of every AAR, and the resources apk that Robolectric reads.
# Arguments: the project folder, the build folder.
set -euo pipefail
base=$1
out=$2
framework=/usr/share/android-framework-res/framework-res.apk
aars=$out/deps-res/aar-res
args=(-S "$base/src/main/res")
for d in "$aars"/*/res; do args+=(-S "$d"); done
# One assets folder: the app's own over every AAR's (threetenabp's time-zone data among them).
rm -rf "$out/merged-assets"
mkdir -p "$out/merged-assets"
for d in "$aars"/*/assets "$base/src/main/assets"; do
  if [ -d "$d" ]; then cp -r "$d/." "$out/merged-assets/"; fi
done
args+=(-A "$out/merged-assets")
# R packages: each AAR's, and each that the code imports, except those whose R.java is in the tree.
packages=$( (awk '{print $2}' "$aars/packages.txt"
  grep -rhoE "import [a-zA-Z0-9_.]+\.R;?$" "$base/src/main/java" | sed -E 's/import (.*)\.R;?$/\1/') |
  sort -u | while read -r p; do
    [ "$p" = com.ixlato.nationwide ] && continue
    [ -f "$base/src/main/java/${p//.//}/R.java" ] && continue
    echo "$p"
  done | paste -sd: -)
rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${args[@]}" \
  --extra-packages "$packages" -J "$out/generated-sources/r" -F "$out/resources.apk"
