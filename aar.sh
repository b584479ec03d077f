# Unpacks the AARs and makes R and the resource APK.
set -e
cd target
res=
for a in aar/*.aar; do
    d=${a%.aar}
    unzip -qo $a -d $d
    case $a in aar/androidx.test*) c=test-classes;; *) c=classes;; esac
    unzip -qo $d/classes.jar -d $c
    if [ -d $d/res ]; then res="$res -S $d/res"; fi
done
mkdir -p r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -A ../src/main/assets $res \
    -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_ \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout
