/*
 * Background thread that polls the remote client once a second until its member number differs
 * from the all-zero value checked below. It then sends the fetcher's imUserId with the
 * RecordMemberIDAndMNumberShip command. Any exception, including an interrupt during sleep, ends
 * the thread silently.
 */
package com.cydalin.dfnlibrary.b;

import com.cydalin.dfnlibrary.RemoteAction;

class ImLoginWaitThread extends Thread {
    final MemberIdFetcher owner;
    ImLoginWaitThread(MemberIdFetcher owner) {
        this.owner=owner;
    }
    @Override
    public void run() {
        super.run();
        try {
            // Wait until a real number has been assigned
            while(owner.client.getRemoteClient().getMemberNumber().equals("000000"))
                Thread.sleep(1000);
            owner.client.getRemoteClient().sendCommand(RemoteAction.RecordMemberIDAndMNumberShip.getCode(), owner.imUserId);
        } catch (Exception e) {

        }
    }
}
