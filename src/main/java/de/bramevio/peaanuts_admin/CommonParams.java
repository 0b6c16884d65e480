package de.bramevio.peaanuts_admin;

import de.bramevio.peaanuts.ImgInfoFrame;
import de.bramevio.peaanuts_base.Cfgstatusdat;
import de.bramevio.peaanuts_base.Commondef;
import de.bramevio.peaanuts_base.E_version;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JComboBox;

public class CommonParams implements Commondef_adm {
    public CommonParams(ImgInfoFrame iif) {
        ref_iif = iif;
        roidim = new Dimension(100, 100);
        szsel = new SizeSelector();
        commonintvals = iif.cfgs[Commondef.ecfg_common].cfgintvals;
        commonbooleanvals = iif.cfgs[Commondef.ecfg_common].cfgbooleanvals;
        commoncombovals = iif.cfgs[Commondef.ecfg_common].cfgcombovals;
        addfilterstrings = new String[max_addfilterstrings];
        selprofname = "";
    }

    public CommonParams(Cfgstatusdat cfgcom) {
        cfgcommon = cfgcom;
        roidim = new Dimension(100, 100);
        szsel = new SizeSelector();
        commonintvals = cfgcom.cfgintvals;
        commonbooleanvals = cfgcom.cfgbooleanvals;
        commoncombovals = cfgcom.cfgcombovals;
        addfilterstrings = new String[max_addfilterstrings];
        selprofname = "";
    }

    public void setdefaults(boolean all) {
        if (ref_iif != null) {
            ref_iif.cfgs[Commondef.ecfg_common].resettodef();
        } else {
            cfgcommon.resettodef();
        }
        for (int i=0; i<max_addfilterstrings; i++)
            addfilterstrings[i] = "-nn-";
        n_add_filterstrings = 0;
        selprofname = "common";
        if (all) {
            resetfiltercombo();
            if (szsel.issetup())
                szsel.resetsizecombo(false);
            removeconfigfile();
        }
    }

    public void init0() {
        int ret = 0;
        ret = readcommonparams();
    }

    public void init1(int roiw, int roih) {
        roidim.width = roiw;
        roidim.height = roih;
        szsel.setup(commonintvals, ref_iif);
        setupfiltercombo();
    }

    private void init_add_filters() {
        add_filterstrings = new String[max_addfilterstrings];
    }

    public JComboBox<String> getsizecombo() {
        return szsel.getcombo();
    }

    public JComboBox<String> getfiltercombo() {
        return filtercombo;
    }

    public int getselectedsize(Dimension selsz) {
        if (commonintvals[0] == szcombo_freesizendx) {
            selsz.width = commonintvals[5];
            selsz.height = commonintvals[5];
            return 1;
        } else {
            if (commonintvals[0] == szcombo_roidimndx) {
                selsz.width = roidim.width;
                selsz.height = roidim.height;
                return 2;
            } else {
                selsz.width = plimgsizes_fix[commonintvals[0]];
                selsz.height = selsz.width;
                return 0;
            }
        }
    }

    public float getdisplayscale() {
        if (commonintvals[6] == dsccombo_freedscndx) { // 7 is the free value
            return ((float) commonintvals[7]) / 100;
        }
        return ((float) dscs_fix[commonintvals[6]]) / 100;
    }

    public int getselectedfilterndx() {
        return commonintvals[4];
    }

    public int addfilter(String fi) {
        if (add_filterstrings == null)
            init_add_filters();
        if (n_add_filterstrings == max_addfilterstrings) {
            return -1;
        }
        add_filterstrings[n_add_filterstrings] = fi;
        filtercombo.addItem(add_filterstrings[n_add_filterstrings]);
        n_add_filterstrings++;
        return 0;
    }

    public String getselectedfilterstring() {
        int tmp = 0;
        if ((tmp = commonintvals[4] - max_defaultfilterstrings) >= 0) {   // additional filters added, commonintvals[4] > default
            return add_filterstrings[tmp];
        }
        return def_filterstrings[commonintvals[4]];
    }

    private void setupfiltercombo() {
        filtercombo = new PnsComboBox(def_filterstrings, 3);
        for (int i=0; i<n_add_filterstrings; i++) {
            filtercombo.addItem(add_filterstrings[i]);
        }
        filtercombo.setSelectedIndex(commonintvals[4]);
        // now the listeners
        filtercombo.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        commonintvals[4] = filtercombo.getSelectedIndex();
                        return;
                    }
                }
        );
    }

    private void resetfiltercombo() {
        filtercombo.removeAllItems();
        int n = def_filterstrings.length;
        for (int i=0; i<n; i++) {
            filtercombo.addItem(def_filterstrings[i]);
        }
        filtercombo.setSelectedIndex(commonintvals[4]);
        return;
    }

        private int parseline(int lc, String line) {
        int ret = 0;
        if (lc == 3) {
            if (cfgversionndx >= E_version.VS_WIP7) {
                if (line.isEmpty())
                    ret = -1;
                else
                ret = readparams_combo(line);
                return ret;
            }
        } else {
            if ((lc > 3) && (cfgversionndx >= E_version.VS_WIP7))
                lc--;
        }
        switch(lc) {
            case 0:
                if (line.charAt(0) == commentsign) {
                    ret = checkheader(line);
                    break;
                }
            case 1:
                if (line.isEmpty())
                    ret = -1;
                else
                ret = readparams_int(line);
                break;
            case 2:
                if (line.isEmpty()) {
                    ret = -1;
                    break;
                }
                ret = readparams_bool(line);
                break;
            case 3:
                if (line.isEmpty()) {
                    ret = -1;
                    break;
                }
                selprofname = line;
                break;
            case 4:
                if (line.isEmpty()) {
                    ret = -1;
                    break;
                }
                ret = readfilterstuff(line, lc);
                break;
            case 5:
            case 6:
                if (line.isEmpty())
                    ret = -1;
                else
                if (! line.regionMatches(0,"bonzo",0,5))
                    ret = -1;
                break;
            default:
                ret = -1;
                break;
        } // switch

        return ret;
    }

        private int readparams_int(String line) {
        int ret = 0;
        int tmp = 0;
        int ntoread = 10;
        String[] vcs = line.split(" ");
        if (vcs.length < ntoread)
            ntoread = vcs.length;
        for (int i = 0; i < ntoread; i++) {
            tmp = Integer.decode(vcs[i]);
            commonintvals[i] = tmp;
        }
        return ret;
    }

        private int readparams_bool(String line) {
        int ret = 0;
        int tmp = 0;
        int ntoread = 3;
        String[] vcs = line.split(" ");
        if (vcs.length < ntoread)
            ntoread = vcs.length;
        for (int i = 0; i < ntoread; i++) {
            tmp = Integer.decode(vcs[i]);
            if (tmp == 1)
                commonbooleanvals[i] = true;
            else
                commonbooleanvals[i] = false;
        }
        return ret;
    }

        private int readparams_combo(String line) {
        int ret = 0;
        int tmp = 0;
        int ntoread = 6;
        String[] vcs = line.split(" ");
        if (vcs.length < ntoread)
            ntoread = vcs.length;
        for (int i = 0; i < ntoread; i++) {
            tmp = Integer.decode(vcs[i]);
            commoncombovals[i] = tmp;
        }
        return ret;
    }

    private int readfilterstuff(String line, int lc) {
        int nf = 0;
        String ourline = null;
        try {
            nf = Integer.decode(line);
        } catch (NumberFormatException x) {
            nf = 0;;
            return -1;
        }
        if (nf > 0) {
            // keep room for filters added later via addfilter
            add_filterstrings = new String[Math.max(nf, max_addfilterstrings)];
            n_add_filterstrings = nf;
            try {
                ourline = reader.readLine();
                String[] vcs = ourline.split(" ");
                for (int i = 0; i < nf; i++) {
                    add_filterstrings[i] = vcs[i];
                }
            } catch (IOException x) {
                nf = -1;
            }
            nf = 1;
        }
        return nf;
    }

    public int readcommonparams() {
        int ret = 0;
        int lc = 0;
        int tmp = 0;
        Path cfgpath = Paths.get(defdir, Commondef_adm.getcfgfilesubdir(), "peaanuts.cfg");
        if (Files.notExists(cfgpath)) {
            setdefaults(false);
            return -3;    // continue with set default values
        }
        try (BufferedReader rd = Files.newBufferedReader(cfgpath, commoncharset)) {
            reader = rd;
            String line = null;
            lc = 0;
            setdefaults(false);
            while (((line = reader.readLine()) != null)) {
                if ((tmp = parseline(lc, line)) < 0) {
                    ret = -1;
                    break;
                }
                if (lc == 0) {
                    reactonconfigversion_pre(tmp);
                    lc++;
                } else {
                    if (tmp == 1) // filter names line already consumed
                        lc += 2;
                    else
                        lc++;
                }
            }
        } catch (IOException x) {
            ret = -1;
        }
        if (ret >= 0)
            reactonconfigversion_post();
        return ret;
    }

    public int writecommonparams() {
        return writecommonparams(selprofname);
    }

    public int writecommonparams(String spname) {
        int ret = 0;

        Path outpath = Paths.get(defdir, Commondef_adm.getcfgfilesubdir());
        if (Files.notExists(outpath)) {
            try {
                Files.createDirectory(outpath);
            } catch (IOException x) {
                return -3;
            }
        }
        Path fulloutpath = Paths.get(defdir, Commondef_adm.getcfgfilesubdir(), "peaanuts.cfg");
        BufferedWriter ourwriter;
        try {
            ourwriter = Files.newBufferedWriter(fulloutpath, commoncharset);
        } catch (IOException x) {
            System.err.format("IOException: %s", outpath.toString());
            return -2;
        }
        try {
            ourwriter.write("#V1.0.0wip10 PEAAnuts FC plugin configuration file. Do not edit manually!\n");
            for (int i = 0; i < 10; i++) {
                ourwriter.write(String.format("%d ", commonintvals[i]));
            }
            ourwriter.write("\n");
            for (int i = 0; i < 3; i++) {
                if (commonbooleanvals[i])
                    ourwriter.write("1 ");
                else
                    ourwriter.write("0 ");
            }
            ourwriter.write("\n");
            for (int i = 0; i < 6; i++) {
                ourwriter.write(String.format("%d ", commoncombovals[i]));
            }
            ourwriter.write("\n");
            ourwriter.write(spname);
            ourwriter.write("\n");
            ourwriter.write(String.format("%d\n", n_add_filterstrings));
            if (n_add_filterstrings > 0) {
                for (int i = 0; i < n_add_filterstrings; i++) {
                    ourwriter.write(add_filterstrings[i]);
                    if (i < n_add_filterstrings - 1)
                        ourwriter.write(" ");
                }
                ourwriter.write("\n");
            }
            ourwriter.write("bonzo\n");
            ourwriter.flush();
            ourwriter.close();

            return ret;
        } catch (IOException x) {
            System.err.format("IOException: %s%n", fulloutpath.toString());
            try { ourwriter.close(); } catch (IOException y) { }
            return -1;
        }
    }

    private int checkheader(String line) {
        int ret=0;
        int vlen = "1.0.0wip10".length();
        if (line.isEmpty())
            ret = -1;
        if (! line.regionMatches(2, "1.0.0wip10",0,vlen)) {
            if (ref_iif != null)
                ref_iif.appendtolog(String.format("compars: vlen %d \n",vlen));
            ret = checkheader2(line);
        } else
            ret = E_version.VS_WIP10;
        return ret;
    }

    private int checkheader2(String line) {
        int ret = -1; // default: unknown version
        int vlen;
        for (int i=4; i>=0; i--) {
            vlen = Commondef.versupport[i].length();
            if (line.regionMatches(2, Commondef.versupport[i], 0, vlen)) {
            ret = i;
            break;
            }
        }
        return ret;
    }

    private int reactonconfigversion_pre(int cfx) {
        cfgversionndx = cfx;
        return 0;
    }

    private int reactonconfigversion_post() {
        if (cfgversionndx == E_version.VS_WIP10)  // all ok and newest version
            return 0;
        else {
            if  (cfgversionndx >= 0)  // old but readable version
                writecommonparams(selprofname);  // actual plus new entries writeout
        }
        return 0;
    }

    private int removeconfigfile() {
        int ret = 0;

        Path fullcfgpath = Paths.get(defdir, Commondef_adm.getcfgfilesubdir(), "peaanuts.cfg");
        try {
            if (! Files.deleteIfExists(fullcfgpath))
                ret = -3;
        } catch (IOException x) {
            ret = -4;
        }
        return ret;
    }

    String[] add_filterstrings = null;
    int n_add_filterstrings = 0;
    ImgInfoFrame ref_iif;
    Cfgstatusdat cfgcommon;
    SizeSelector szsel;
    PnsComboBox filtercombo;
    BufferedReader reader;
    public int[] commonintvals;
    public boolean[] commonbooleanvals;
    public int[] commoncombovals;
    public String[] addfilterstrings;
    public int freesize;
    private Dimension roidim;
    public String selprofname;  // selected profile name
    private boolean sizehack = false;
    private int cfgversionndx = 0;

}
