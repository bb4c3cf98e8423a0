-- Chat server for the app's circles: Debian's prosody, started by tools/servers from the
-- repository root (paths below are relative to it) as the current user, in the foreground.
-- The app (Smack 3.2.1) connects to port 5222 on the host of server_url and logs in with the
-- user's op_uid / op_pwd; each circle's room_id is a room on conference.localhost.

run_as_root = true
data_path = "target/servers/prosody"
pidfile = "prosody.pid" -- in data_path
log = { info = "*console" }
certificates = "." -- none here

-- No certificates here: no TLS. Smack 3.2.1 knows no SCRAM, so PLAIN goes unencrypted.
interfaces = { "127.0.0.1", "::1" }
c2s_ports = { 5222 }
s2s_ports = {}
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
storage = "internal"
-- The chat accounts are made by in-band registration (stubs/server/ChatAccounts.java).
allow_registration = true

modules_enabled = {
	"roster"; "saslauth"; "disco"; "register";
}

VirtualHost "localhost"

-- A member's first join makes the room and opens it (Smack's join sends no room configuration);
-- rooms stay when empty and keep their latest messages for members who join later.
Component "conference.localhost" "muc"
	muc_room_locking = false
	muc_room_default_persistent = true
	muc_room_default_history_length = 50
