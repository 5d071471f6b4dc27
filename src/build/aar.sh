#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied under target/aar, puts their classes on the
# class path (main ones in target/classes, test ones in target/test-classes) and makes the R classes
# and the binary resources with aapt. Called by the pom in generate-sources: aar.sh FRAMEWORK_RES
set -e
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
S=''
P='com.belrefen.tiku:com.belrefen.media'
for kind in main test; do
  out=$t/classes
  [ $kind = test ] && out=$t/test-classes
  for a in $t/aar/$kind/*.aar; do
    d=${a%.aar}
    rm -rf "$d"
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $out; fi
    for j in "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi
    done
    [ $kind = main ] || continue
    if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then P="$P:$p"; fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -A src/main/assets -I "$1" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages $P
