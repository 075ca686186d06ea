#!/usr/bin/env bash
# Makes R (app, libraries, and the library R classes the code names) and target/resources.ap_ from src/main/res and the AARs' res.
set -e
cd "$(dirname "$0")"
t=target
mkdir -p $t/generated-sources/r
res=(-S src/main/res)
[ -d src/main/assets ] && res+=(-A src/main/assets)
pk=()
for d in $t/aar/*/; do
  n=$(basename "$d")
  [ "$n" = androidx-core ] || [ ! -d "$d/res" ] || res+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] && pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
pk+=(androidx.appcompat androidx.dynamicanimation androidx.browser androidx.loader androidx.work com.google.firebase.database
     com.google.firebase.messaging com.google.android.gms.base com.facebook.stetho android.support.v7.mediarouter)
extra=$(IFS=:; echo "${pk[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$extra"
