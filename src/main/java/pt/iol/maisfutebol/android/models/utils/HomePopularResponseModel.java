/*
 * Gson response model whose only content is the ArticleDTO read from the "detalhes" JSON field and
 * exposed through getArticle.
 */
package pt.iol.maisfutebol.android.models.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;

public class HomePopularResponseModel {

    @Expose
    @SerializedName("detalhes")
    private ArticleDTO article;

    public ArticleDTO getArticle() {
        return article;
    }


}
