CREATE TABLE IF NOT EXISTS t_phm_billtemp (fid BIGINT);
CREATE TABLE IF NOT EXISTS t_phm_temp_billtemps (fid BIGINT, fbasedataid BIGINT);
CREATE TABLE IF NOT EXISTS t_phm_flownode (fid BIGINT, fentryid BIGINT);
CREATE TABLE IF NOT EXISTS t_phm_subflow (fentryid BIGINT, fflowdefineid BIGINT);
