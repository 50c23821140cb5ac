#!/bin/bash
# Run by exec-maven-plugin (generate-sources) after copy-dependencies put the AARs in target/aar.
# usage: aapt.sh <target dir> <android-all jar>
# Out: target/classes (classes of every AAR), target/generated-sources/r (R.java of the app and of
#      every AAR package, same ids), target/aapt/resources.ap_ (compiled resources for Robolectric).
set -euo pipefail
trap 'echo "aapt.sh:$LINENO: failed: $BASH_COMMAND" >&2' ERR
cd "$(dirname "$0")"
T=$1 ANDROID_ALL=$2
FW=/usr/share/android-framework-res/framework-res.apk   # API 29 (apt: android-framework-res)
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "aapt.sh: run 'apt-get install aapt android-framework-res'" >&2; exit 1; }
rm -rf "$T/aar-x" "$T/aapt" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/aapt/ext/res/values" "$T/generated-sources/r" "$T/classes"

# 1. Unpack the AARs. Classes go straight into target/classes (= compile and test classpath).
#    Library resources are rewritten where aapt2-only syntax would stop aapt (v1); all rewrites are lossless.
res=() pkgs=() assets=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  # an R class only for libraries whose own R had fields (non-empty R.txt)
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' {} +
  find "$d/res" \( -path '*/layout*' -o -path '*/xml*' \) -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  if grep -qs '<macro ' "$d"/res/values/*.xml; then   # material >= 1.8: inline aapt2 <macro> aliases
    sed -n -E 's#^\s*<macro name="([^"]+)">([^<]*)</macro>\s*$#s|@macro/\1\\b|\2|g#p' "$d"/res/values/*.xml > "$d/macros.sed"
    sed -i '/^\s*<macro /d' "$d"/res/values/*.xml
    { grep -rl '@macro/' "$d/res" || true; } | xargs -r sed -i -f "$d/macros.sed"
  fi
  res+=(-S "$d/res")
done

pkgs+=(com.belnovex.android)   # the bundled push SDK's files use R unqualified

# 2. Framework attrs/colors newer than API 29 (android:lStar, @android:color/system_*, ...) are declared in a
#    tiny extra 'android' package with their real ids, read from android.R in the android-all jar.
unzip -qo "$ANDROID_ALL" 'android/R$attr.class' 'android/R$color.class' -d "$T/aapt/fw"
aapt dump resources "$FW" 2>/dev/null | sed -n -E 's#^ +spec resource 0x[0-9a-f]+ android:\^?([a-z]+)(-private)?/([^:]+):.*#\1 \3#p' > "$T/aapt/fw29.txt"
{ echo '<resources>'
  for t in attr color; do
    javap -constants -cp "$T/aapt/fw" "android.R\$$t" | sed -n -E "s/.* int ([A-Za-z0-9_]+) = ([0-9]+);/$t \1 \2/p"
  done | awk 'NR==FNR { have[$1" "$2]=1; next } !have[$1" "$2] {
      print ($1=="attr" ? "<attr name=\""$2"\"/>" : "<color name=\""$2"\">#0000</color>")
      printf "<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, $3 }' "$T/aapt/fw29.txt" -
  echo '</resources>'; } > "$T/aapt/ext/res/values/public.xml"
echo '<manifest package="android"/>' > "$T/aapt/ext/AndroidManifest.xml"
aapt package -f -x -M "$T/aapt/ext/AndroidManifest.xml" -S "$T/aapt/ext/res" -I "$FW" -F "$T/aapt/android-ext.apk" \
  > "$T/aapt/ext.log" 2>&1 || { cat "$T/aapt/ext.log"; exit 1; }

# 3. The manifest with Gradle's ${applicationId} placeholder filled in (aapt rejects '$'), as the
#    merged manifest Robolectric reads (test_config.properties).
APP_ID=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n1)
sed "s/\${applicationId}/$APP_ID/g" src/main/AndroidManifest.xml > "$T/aapt/AndroidManifest.xml"

# 4. One aapt run: app res first (wins), then every AAR's res as auto-added overlay; R.java for all packages.
aapt package -f -m --auto-add-overlay \
  -M "$T/aapt/AndroidManifest.xml" -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FW" -I "$T/aapt/android-ext.apk" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/aapt/resources.ap_" \
  > "$T/aapt/aapt.log" 2>&1 || { grep -v -E 'entryCount|entry count|Package not found for resource' "$T/aapt/aapt.log"; exit 1; }
