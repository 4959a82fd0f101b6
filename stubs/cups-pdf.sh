#!/usr/bin/env bash
# Stand-in printer: Debian's CUPS with cups-pdf, a queue named PDF that prints into PDF files
# (~/PDF of the printing user). Installs, starts the scheduler and adds the queue; safe to run again.
set -e
if ! command -v cupsd >/dev/null || [ ! -e /usr/lib/cups/backend/cups-pdf ] || ! command -v lpr >/dev/null; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y cups printer-driver-cups-pdf cups-bsd
fi
if lpstat -r | grep -q "not running"; then
	/usr/sbin/cupsd
	sleep 1
fi
if ! lpstat -p PDF >/dev/null 2>&1; then
	lpadmin -p PDF -E -v cups-pdf:/ -m lsb/usr/cups-pdf/CUPS-PDF_opt.ppd
fi
