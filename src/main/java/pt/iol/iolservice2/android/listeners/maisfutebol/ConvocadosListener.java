/*
 * Callback interface that receives a list of Convocado objects together with a treinador string.
 */
package pt.iol.iolservice2.android.listeners.maisfutebol;

import java.util.List;

import pt.iol.iolservice2.android.model.maisfutebol.Convocado;

public interface ConvocadosListener {
	public void getList(List<Convocado> convocados, String treinador);
}
