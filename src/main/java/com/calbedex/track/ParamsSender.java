/*
 * Posts a caller-supplied parameter map after merging in the common fields, recording any "pid" it
 * carries in shared state, and stamping a fresh serial under "int11".
 */
package com.calbedex.track;

import java.util.Map;

final class ParamsSender implements CalbeDexAPI.Task
{
	final Map params;

	ParamsSender(Map map)
    {
		params = map;
	}

	@Override
	public final void send()
    {
        Map map = CalbeDexAPI.CalbeDexCommon.addCommon(params);
        RequestBuilder.RequestHeader header = RequestBuilder.build(map);
        Object pid = map.get("pid");
        if(pid != null)
            CalbeDexAPI.CalbeDexCommon.pid = (Integer) pid;
        CalbeDexAPI.CalbeDexCommon.lastSerial = CalbeDexAPI.nextSerial();
        map.put("int11", CalbeDexAPI.CalbeDexCommon.lastSerial);
        CalbeDexAPI.post(CalbeDexAPI.CalbeDexCommon.executor, header, CalbeDexAPI.serverUrl, map);
	}
}
