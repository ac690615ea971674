#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: Maven puts no AAR on a class path, so this unpacks each
# AAR's classes into target/classes ($1, the app's AARs) or target/test-classes ($2, test-only AARs),
# links the app's and the AARs' resources with Debian's aapt into the R classes and resources.ap_, and
# writes Robolectric's config. $1 and $2 are ':'-separated lists of AAR files.
set -eu
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=(-S src/main/res) pkgs=()
IFS=:
for a in $1 $2; do
  d=$t/aar/$(basename "$a" .aar) out=$t/classes
  case ":$2:" in *":$a:"*) out=$t/test-classes;; esac
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  [ "$out" = "$t/classes" ] || continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
unset IFS
# aapt1 can't compile inline <aapt:attr> (Material's password eye): move each into a file of its own,
# named as aapt2 names them, and point the parent's attribute at it.
python3 - "$t"/aar/material-*/res/drawable-v21/avd_*_password.xml <<'PY'
import os, re, sys
for f in sys.argv[1:]:
    res, name = os.path.dirname(os.path.dirname(f)), os.path.basename(f)[:-4]
    s, out, pos = open(f).read(), '', 0
    for i, m in enumerate(re.finditer(r'<aapt:attr name="([^"]+)">(.*?)</aapt:attr>', s, re.S)):
        body, sub = m.group(2).strip(), '%s__%d' % (name, i)
        kind = 'drawable' if body.startswith('<vector') else 'animator'
        os.makedirs('%s/%s-v21' % (res, kind), exist_ok=True)
        open('%s/%s-v21/%s.xml' % (res, kind, sub), 'w').write(re.sub(
            r'^(<\w+)', r'\1 xmlns:android="http://schemas.android.com/apk/res/android"', body))
        head = out + s[pos:m.start()]
        k = head.rindex('>')
        out, pos = head[:k] + ' %s="@%s/%s"' % (m.group(1), kind, sub) + head[k:], m.end()
    open(f, 'w').write(out + s[pos:])
PY
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=systems.qualadex.timer\n' \
  "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$t/test-classes/com/android/tools/test_config.properties"
