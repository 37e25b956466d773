package com.evdarex.datacenter.http.modules.base.user.certify.beans;

public class CertifyTypeBean {
    private boolean artificial;

    public boolean getArtificial() {
        return artificial;
    }
}
