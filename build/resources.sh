#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar, puts their classes on the class path and runs
# Debian's aapt over the app's and the libraries' resources (R.java + the resource table that
# Robolectric reads), then writes Robolectric's test_config.properties.
set -euo pipefail
T=target; mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-x
res=(); pkgs=()
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && jar xf "$OLDPWD/$a"); fi
  [ -f "$d/classes.jar" ] && (cd $T/classes && jar xf "../aar-x/$(basename "$d")/classes.jar")
  # androidx core repeats support-compat's resources: its R is made from those (same names)
  case "$d" in *androidx.core.core-*) ;; *) [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res") ;; esac
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
rm -rf $T/classes/META-INF
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  $( [ -d src/main/assets ] && echo "-A src/main/assets") -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
rm -f $T/generated-sources/r/com/landatia/sdk/ble/R.java
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.evvelor.plusebito2CN
P
# key for the server stand-in (its names in stubs/server/hosts), made here, never in git
if [ ! -f $T/stubs.jks ]; then
  san=$(awk '{printf "%sdns:%s", (NR>1?",":""), $2}' stubs/server/hosts)
  keytool -genkeypair -keystore $T/stubs.jks -storepass changeit -keypass changeit -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "SAN=$san" >/dev/null 2>&1
fi
