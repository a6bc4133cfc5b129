/*
 * Wraps one row of a games list: a competition section header, a game item or an ATUALIZAR row.
 * The constructor used fixes the kind, which is kept in tipo. equals matches rows by kind and by
 * competition or game id, ignoring sectionPosition.
 */
package pt.iol.maisfutebol.android.model;

import java.io.Serializable;

import pt.iol.iolservice2.android.model.maisfutebol.Competicao;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;

public class ItemJogo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Kind codes stored in tipo; an ATUALIZAR row carries neither a competition nor a game.
     */
    public static int SECTION = 0;
    public static int ITEM = 1;
    public static int ATUALIZAR = 2;
    private Competicao competicao;
    private Jogo jogo;
    private int tipo;
    private int sectionPosition;

    public ItemJogo(Competicao competicao) {
        tipo = SECTION;
        this.competicao = competicao;
    }

    public ItemJogo(Jogo jogo) {
        tipo = ITEM;
        this.jogo = jogo;
    }

    public ItemJogo() {
        tipo = ATUALIZAR;
    }

    /**
     * Two ATUALIZAR rows are always equal. Other rows of the same kind match on competition id
     * when both have a competition, else on game id when both have a game, else not at all. For
     * example, two SECTION rows whose competitions share an id are equal even if their
     * sectionPosition differs.
     */
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof ItemJogo) {
            ItemJogo compare = (ItemJogo) o;
            if (tipo == compare.getTipo()) {
                if (tipo == ATUALIZAR) {
                    result = true;
                } else if (competicao != null && compare.getCompeticao() != null) {
                    result = competicao.getId().equals(compare.getCompeticao().getId());
                } else if (jogo != null && compare.getJogo() != null) {
                    result = jogo.getId().equals(compare.getJogo().getId());
                }
            }
        }
        return result;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getSectionPosition() {
        return sectionPosition;
    }

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    public Jogo getJogo() {
        return jogo;
    }

    public void setJogo(Jogo jogo) {
        this.jogo = jogo;
    }

    public Competicao getCompeticao() {
        return competicao;
    }

    public void setCompeticao(Competicao competicao) {
        this.competicao = competicao;
    }
}
