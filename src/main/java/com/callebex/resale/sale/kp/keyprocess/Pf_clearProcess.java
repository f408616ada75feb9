/*
 * Handles the F9 key by clearing the whole held document. Offline, only the local document is
 * reset. Online, the application server is first asked to clear the document identified by its
 * rsaid. The local document is reset only when the server's reply starts with +OK.
 */
package com.callebex.resale.sale.kp.keyprocess;

import com.callebex.np.client.RemoteConnector;
import com.callebex.np.communicate.ClientRequest;
import com.callebex.np.communicate.ServerResponse;
import com.callebex.np.communicate.StringCommand;
import com.callebex.np.server.RequestDispatch;
import com.callebex.np.util.DefaultNPParam;
import com.callebex.resale.sale.kp.KpDocument;

//整单清除
public class Pf_clearProcess extends KeyprocBase
{
    public Pf_clearProcess(KpDocument kpdoc)
    {
        super(kpdoc);
        processkeycode = "F9";
    }

    @Override
    public String getName()
    {
        return "整单清除";
    }

    @Override
    protected int process(String text)
    {
        String rsaid = kpdoc.getRsaid();
        // An empty rsaid means the document has not been held, so there is nothing to clear and
        // the method returns at once.
        if (rsaid.equals(""))
        {
            kpdoc.infoMessage("提示", "单据非挂单状态");
            return 0;
        }

        //脱机使用时只清除即可
        if(!kpdoc.isOnline())
        {
        	// Offline there is no server call; the local reset alone counts as success.
        	kpdoc.infoMessage("提示", "清除成功!");
        	kpdoc.reset();
        	return 0;
        }

        // The request carries two string commands in order: the operation command first, then the
        // rsaid.
        ClientRequest req = new ClientRequest();
        StringCommand cmd1 = new StringCommand("ngpcs:零售前台整单清除");
        StringCommand rsaidcmd = new StringCommand(rsaid);
        req.addCommand(cmd1);

        req.addCommand(rsaidcmd);

        StringCommand strcmd=null;
        try
        {
            RemoteConnector rmtconn = new RemoteConnector();
            //发出请求
            String url = DefaultNPParam.defaultappsvrurl;
            ServerResponse svrresp =null;
            // With debug set to 1 the request is dispatched in-process through RequestDispatch
            // instead of being sent to defaultappsvrurl.
            if(DefaultNPParam.debug  == 1) svrresp = RequestDispatch.getInstance().process(req);
            else svrresp = rmtconn.submitRequest(url, req);
            strcmd = (StringCommand) svrresp.commandAt(0);
            // The first response command is a status string. Any reply not starting with +OK
            // becomes the exception message shown by the catch, and reset is skipped, so the
            // document stays as it was.
            if (!strcmd.getString().startsWith("+OK")) { throw new Exception(strcmd.getString()); }

            kpdoc.infoMessage("提示", "清除成功!");
            //清除当前的所有信息
            kpdoc.reset();
        } catch (Exception e)
        {
            e.printStackTrace();
            kpdoc.errorMessage("整单删除失败", e.getMessage());
        }

        return 0;
    }
}
