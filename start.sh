#!/usr/bin/env bash
# Starts the program in MicroEmulator 2.0.4 after `mvn -B verify`.
#   ./start.sh            the emulator's window (needs a display; use Xvfb where there is none)
#   ./start.sh headless   the emulator's headless runner
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -pl 001_app -am -DskipTests package dependency:build-classpath \
  -Dmdep.outputFile=target/host.classpath >/dev/null
cd 001_app
cp_file=target/host.classpath
# the program's server host (AppConfig.serverHost) is this machine: the stand-in server
hosts=target/stand-in.hosts
printf '127.0.0.1 games.example\n' > "$hosts"
main=org.microemu.app.Main
flags=()
if [ "${1:-}" = headless ]; then
  main=org.microemu.app.Headless
  flags=(-Djava.awt.headless=true)
fi
exec java "${flags[@]}" -Dmicroedition.locale=en -Djdk.net.hosts.file="$hosts" \
  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=7671 -cp "$(cat "$cp_file"):target/classes" "$main" \
  --rms file --appclassloader system --resizableDevice 540 960 \
  com.valvoro.client.j2me.ShellMIDlet --propertiesjad src/main/jad/app.jad
