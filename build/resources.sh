#!/usr/bin/env bash
# Compiles src/main/res and src/main/assets with aapt into target/resources.ap_ (the resource package
# that Robolectric loads) and generates com.renvivik.mobile.cityguide.R. The ids are pinned to those of
# the committed sh/R.java through a public.xml made here for the resources that exist.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${CG_TARGET:-target}
rm -rf "$T/res" "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/res/values" "$T/assets" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
cp -r src/main/res/. "$T/res/"
cp -r src/main/assets/. "$T/assets/"
# the bundled offline database: built from its SQL text
for sql in src/main/assets-sql/*.sql; do
  [ -f "$sql" ] || continue
  db="$T/assets/$(basename "${sql%.sql}").sqlite"
  rm -f "$db"; sqlite3 "$db" < "$sql"
done
# public.xml: every id of sh/R.java, and each other resource of it that exists here
defined() { grep -rqsE "<($1|item type=\"$1\")[^>]* name=\"$2\"" "$T"/res/values*/; }
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  type=
  while IFS= read -r line; do
    if [[ $line =~ class\ ([a-z]+)\ \{ ]]; then type=${BASH_REMATCH[1]}; continue; fi
    [[ $line =~ int\ ([A-Za-z0-9_]+)=(0x[0-9a-f]+)\; ]] || continue
    name=${BASH_REMATCH[1]}; id=${BASH_REMATCH[2]}
    case $type in
      id) ;;
      drawable|layout|anim|raw|xml) compgen -G "$T/res/$type*/$name.*" >/dev/null || continue ;;
      *) defined "$type" "$name" || continue ;;
    esac
    echo "  <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
  done < src/main/java/com/renvivik/mobile/cityguide/sh/R.java
  echo '</resources>'
} > "$T/res/values/public.xml"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  sed -n '/class id {/,/}/p' src/main/java/com/renvivik/mobile/cityguide/sh/R.java |
    sed -nE 's/.*int ([A-Za-z0-9_]+)=.*/  <item type="id" name="\1"\/>/p'
  echo '</resources>'
} > "$T/res/values/ids_public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$T/res" -A "$T/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" \
  -J "$T/generated-sources/r" --custom-package com.renvivik.mobile.cityguide
B=$(cd "$T" && pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.renvivik.mobile.cityguide
PROPS
