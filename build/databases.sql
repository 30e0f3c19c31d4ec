-- The SQLite databases the app copies from its assets at setup (src/main/assets/<name>), in their
-- plainest working form: the tables and columns the code reads and writes, no data but the one
-- control row. build/make-databases.sh builds each "-- database: <file>" section into its file.
-- The project's data itself (res_string, res_module, ...) arrives from the server's Update/Major
-- reply (sqlCommands), and libraries (.eel files).

-- database: project_v2.sqlite
-- Per-project resources. Column order matters: the app reads res_string, res_string_translation,
-- res_image, res_link and control with SELECT * by position.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
-- current_version: data version sent as dataVersion; current_version_translation: sent as
-- languageVersion. One row: without it the app never checks in with the server.
CREATE TABLE control (current_version INTEGER NOT NULL DEFAULT 0, current_version_structure INTEGER NOT NULL DEFAULT 0, current_version_translation INTEGER NOT NULL DEFAULT 0);
INSERT INTO control (current_version, current_version_structure, current_version_translation) VALUES (0, 0, 0);
CREATE TABLE res_module (template_id INTEGER, module_id INTEGER, parent_template_id INTEGER, parent_module_id INTEGER, sort_order INTEGER, flags INTEGER);
CREATE TABLE res_string (module_template_id INTEGER, module_id INTEGER, string_id INTEGER, string_value TEXT);
CREATE TABLE res_string_translation (module_template_id INTEGER, module_id INTEGER, string_id INTEGER, string_value TEXT);
CREATE TABLE res_image (template_id INTEGER, module_id INTEGER, image_id INTEGER, file_name TEXT);
CREATE TABLE res_link (module_template_id INTEGER, module_id INTEGER, link_id INTEGER, linked_module_id INTEGER);
CREATE TABLE res_multilink (parent_template_id INTEGER, parent_module_id INTEGER, child_template_id INTEGER, child_module_id INTEGER, sort_order INTEGER);
-- module visits waiting to be sent by Stat/Add; job_id 0 = not yet sent
CREATE TABLE s_stat (job_id INTEGER, module_id INTEGER, template_id INTEGER, access_time TEXT);

-- database: projects.sqlite
-- The events this install knows, one row per project (REPLACE INTO by project_id).
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE project (project_id TEXT PRIMARY KEY, name TEXT, short_description TEXT, api_address TEXT, delegate_id TEXT, language_code TEXT, password_access INTEGER DEFAULT 0, first_name TEXT, last_name TEXT, email TEXT, last_access TEXT, icon TEXT);

-- database: user_v3.sqlite
-- The user's own state per project: visits, bookmarks, notes, ratings, answered feedback forms.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE module_status (template_id INTEGER, module_id INTEGER, viewed INTEGER DEFAULT 0, latest_comment TEXT, rating INTEGER DEFAULT 0, bookmarked INTEGER DEFAULT 0, notes TEXT, flags INTEGER DEFAULT 0, visited INTEGER DEFAULT 0, PRIMARY KEY (template_id, module_id));
CREATE TABLE feedback (feedback_template_id INTEGER, feedback_module_id INTEGER, caller_template_id INTEGER, caller_module_id INTEGER, PRIMARY KEY (feedback_template_id, feedback_module_id, caller_template_id, caller_module_id));
CREATE TABLE fav_attendee (attendee_id TEXT PRIMARY KEY);

-- database: profile_sync.sqlite
-- Entries kept in step with the server's ProfileStorage/Sync (REPLACE INTO by sync_key); synced 0
-- = not yet sent, job_id = the sync request carrying it.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE sync_data (sync_key TEXT PRIMARY KEY, type INTEGER, data TEXT, client_updated TEXT, synced INTEGER DEFAULT 0, job_id INTEGER DEFAULT 0);
