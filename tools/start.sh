#!/usr/bin/env bash
# The start command: installs aapt when missing, builds, then runs the app's launcher under
# Robolectric against the API stand-in (com.bralator.StartApp).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt2 >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update
    apt-get install -y aapt android-framework-res
fi
mvn -B -q test-compile exec:exec@run-app
