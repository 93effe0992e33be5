#!/usr/bin/env bash
# Paso de la compilación (lo llama Maven en generate-sources, tras copiar las AAR a target/aar):
# desempaca las clases de cada AAR en el class path y genera R y el paquete de recursos con aapt.
set -euo pipefail
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x/ids/values" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

recursos=()
for aar in "$t"/aar/*/*.aar; do
    ambito=$(basename "$(dirname "$aar")")
    d="$t/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$d"
    destino="$t/classes"
    [ "$ambito" = test ] && destino="$t/test-classes"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$destino" -x 'META-INF/*'
    done
    if [ "$ambito" != test ] && [ -d "$d/res" ]; then
        recursos+=(-S "$d/res")
        # aapt v1 no acepta que se declare otra vez el formato de un atributo de android:
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
            -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
    fi
done

# Los layouts de las bibliotecas nombran @id/… antes de declararlos: se declaran todos aquí.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    cat "$t"/aar-x/*/R.txt 2>/dev/null | awk '$2 == "id" { print "    <item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
    echo '</resources>'
} > "$t/aar-x/ids/values/ids.xml"

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${recursos[@]}" -S "$t/aar-x/ids" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" \
    -F "$t/recursos.ap_" \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.recyclerview:androidx.transition:androidx.viewpager2:com.google.android.material

# Robolectric encuentra la app por este archivo en el class path de las pruebas.
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/recursos.ap_
android_custom_package=mx.com.calbevan.secayoapp
EOF
