/*
 * Reports one player id by wrapping it as "pid" in a new map, adding the common fields, stamping a
 * fresh serial under "int11", and posting it.
 */
package com.calbedex.track;

import java.util.HashMap;
import java.util.Map;

final class PidSender implements CalbeDexAPI.Task
{
	final Integer playerId;

	PidSender(Integer pid)
    {
		playerId = pid;
	}

	@Override
	public final void send()
    {
        HashMap params = new HashMap();
        params.put("pid", playerId);
        Map map = CalbeDexAPI.CalbeDexCommon.addCommon(params);
        RequestBuilder.RequestHeader header = RequestBuilder.build(map);
        // Unlike ParamsSender, this does not update the shared pid; only lastSerial changes.
        CalbeDexAPI.CalbeDexCommon.lastSerial = CalbeDexAPI.nextSerial();
        map.put("int11", CalbeDexAPI.CalbeDexCommon.lastSerial);
        CalbeDexAPI.post(CalbeDexAPI.CalbeDexCommon.executor, header, CalbeDexAPI.serverUrl, map);
	}
}
