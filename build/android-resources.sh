#!/bin/bash
# Build step called by pom.xml (generate-sources): puts the classes of the androidx AARs where javac and
# Robolectric find them, and compiles AndroidManifest.xml with res/ (and the AARs' res/) through Debian's aapt
# into the R classes and the resource apk that Robolectric reads through test_config.properties.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
ex="$target/aar-extracted"
classes="$target/classes"
gen="$target/generated-sources/r"
mkdir -p "$ex" "$classes" "$gen" "$classes/com/android/tools"

# the R packages the project's code names
packages=(com.helpshift com.belberio.fbhx2)
res_args=()
for aar in "$target"/aars/*.aar; do
	dir="$ex/$(basename "$aar" .aar)"
	rm -rf "$dir"
	mkdir -p "$dir"
	unzip -q -o "$aar" -d "$dir"
	if [ -f "$dir/classes.jar" ]; then
		(cd "$classes" && unzip -q -o "$dir/classes.jar")
	fi
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		# Debian's aapt rejects <id name=.../> tags
		find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name=("[^"]*")[[:space:]]*/>#<item type="id" name=\1/>#g' {} +
		res_args+=(-S "$dir/res")
	fi
	pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
	[ -n "$pkg" ] && packages+=("$pkg")
done

aapt package -f -m --auto-add-overlay \
	-M "$root/AndroidManifest.xml" -S "$root/res" "${res_args[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$gen" -F "$target/resources.ap_" \
	--extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.sellerex.titan
PROPS
