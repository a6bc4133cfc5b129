/*
 * Contract for the game screen. The presenter fills, clears or patches the event list, shows
 * convocados and game data, and reports errors as a string resource plus whether to leave the
 * screen.
 */
package pt.iol.maisfutebol.android.jogos.eventos;

import java.util.List;

import pt.iol.iolservice2.android.model.maisfutebol.Convocado;
import pt.iol.iolservice2.android.model.maisfutebol.Evento;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;

class JogosMvp {
	public interface View {
		void setEvents(List<Evento> events);

		void clearList();

		void showErrorDialog(int stringId, boolean exitFragment);

		void createEvent(Evento evento);

		void editEvent(Evento evento);

		void deleteEvent(Evento evento);

		void setConvocados(List<Convocado> convocados);

		void setJogoData(Jogo jogo);
	}
}
