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
        RequestBuilder.RequestHeader requestheader = RequestBuilder.build(map);
        Object obj = map.get("pid");
        if(obj != null)
            CalbeDexAPI.CalbeDexCommon.pid = ((Integer) (obj)).intValue();
        CalbeDexAPI.CalbeDexCommon.int11 = CalbeDexAPI.nextSerial();
        map.put("int11", CalbeDexAPI.CalbeDexCommon.int11);
        CalbeDexAPI.post(CalbeDexAPI.CalbeDexCommon.httpClient, requestheader, CalbeDexAPI.serverUrl, map);
	}
}
