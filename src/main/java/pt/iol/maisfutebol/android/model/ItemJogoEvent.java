/*
 * Models one row of a game's event screen: an event item, a pair of players from teams A and B, or
 * a row of another Tipo that carries no data. Each of the three constructors sets tipo and fills
 * only that kind's fields, leaving the rest null.
 */
package pt.iol.maisfutebol.android.model;

import pt.iol.iolservice2.android.model.maisfutebol.Convocado;
import pt.iol.iolservice2.android.model.maisfutebol.Evento;

public class ItemJogoEvent {
    private Evento evento;
    private Tipo tipo;
    private Convocado jogadorA; //Jogador
    private Convocado suplenteA; //Equipa A
    private Convocado jogadorB; //Jogador
    private Convocado suplenteB; //Equipa B

    public ItemJogoEvent(Tipo tipo) {
        this.tipo = tipo;
    }

    public ItemJogoEvent(Evento evento) {
        tipo = Tipo.ITEM;
        this.evento = evento;
    }

    /**
     * The flag picks the slot: true stores the pair as FICHAJOGADORES players, false as
     * FICHASUPLENTES substitutes.
     */
    public ItemJogoEvent(Convocado jogadorA, Convocado jogadorB, boolean jogador) {
        if (jogador) {
            tipo = Tipo.FICHAJOGADORES;
            this.jogadorA = jogadorA;
            this.jogadorB = jogadorB;
        } else {
            tipo = Tipo.FICHASUPLENTES;
            suplenteA = jogadorA;
            suplenteB = jogadorB;
        }
    }

    /**
     * Rows match when Tipo is equal and their events are equal or both absent. Players are not
     * compared, so two FICHAJOGADORES rows with different players are equal.
     */
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof ItemJogoEvent) {
            ItemJogoEvent compare = (ItemJogoEvent) o;
            boolean evts = false;
            if (evento != null && compare.evento != null) {
                evts = evento.equals(compare.evento);
            } else if (evento == null && compare.evento == null) {
                evts = true;
            }

            if (tipo == compare.getTipo() && evts) {
                result = true;
            }
        }
        return result;
    }

    public Tipo getTipo() {
        return tipo;
    }

    public Evento getEvento() {
        return evento;
    }

    public Convocado getJogadorA() {
        return jogadorA;
    }

    public Convocado getSuplenteA() {
        return suplenteA;
    }

    public Convocado getJogadorB() {
        return jogadorB;
    }

    public Convocado getSuplenteB() {
        return suplenteB;
    }

    public enum Tipo {ITEM, SECTION, FICHADESC, FICHATATICA, FICHAJOGADORES, FICHASUPLENTES, ATUALIZAR}
}
